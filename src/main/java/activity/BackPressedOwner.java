package activity;

import androidx.activity.OnBackPressedDispatcher;

import androidx.lifecycle.LifecycleOwner;

/** An object that wraps an {@link OnBackPressedDispatcher}. */
public interface BackPressedOwner extends LifecycleOwner {

  /** The wrapped {@link OnBackPressedDispatcher}. */
  OnBackPressedDispatcher getOnBackPressedDispatcher();
}
