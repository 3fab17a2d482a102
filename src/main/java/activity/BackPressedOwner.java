package activity;

import androidx.activity.OnBackPressedDispatcher;

import d.m.g_2;

/** An object that wraps an {@link OnBackPressedDispatcher}. */
public interface BackPressedOwner extends g_2 {

  /** The wrapped {@link OnBackPressedDispatcher}. */
  OnBackPressedDispatcher getOnBackPressedDispatcher();
}
