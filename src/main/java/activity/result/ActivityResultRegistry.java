package activity.result;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * A registry of activity results.
 */
public abstract class ActivityResultRegistry {

  private static final String LOG_TAG = "ActivityResultRegistry";

  public Random random = new Random();
  // Offset added to every generated request code
  private static final int INITIAL_REQUEST_CODE_VALUE = 0x10000;

  // Exclusive upper bound of the random part of a generated request code
  private static final int MAX_REQUEST_CODE_MASK = 0x7fff0000;

  // mapping (requestCode <=> key)
  public final Map<Integer, String> requestCodeToKey = new HashMap<>();
  public final Map<String, Integer> keyToRequestCode = new HashMap<>();

  public final Map<String, Pending> keyToPending = new HashMap<>();
  /**
   * Keys still waiting for a result. unregister keeps the request code of any key listed here.
   */
  public ArrayList<String> pendingKeys = new ArrayList<>();

  public final transient Map<String, RegisteredCallback<?>> keyToCallback =
      new HashMap<>();
  public final Map<String, Object> pendingResults =
      new HashMap<>();
  /**
   * Raw results kept here are parsed later, using whichever contract is registered when register
   * runs.
   */
  public final Bundle storedResults = new Bundle();

  /**
   * Dispatch the results from the activity
   *
   * @param requestCode The request code from the activity result
   * @param resultCode The result code from the activity result
   * @param data  data from an {@link Intent}.
   *
   * @return {@code true} if a key was registered for the requestCode.
   */
  public final boolean onActivityResult(
      int requestCode, int resultCode, Intent data) {
    // An unknown request code returns false, so the caller can handle that result itself.
    String key = requestCodeToKey.get(requestCode);
    if (key == null) {
      return false;
    }
    // The key is no longer awaited, so a later unregister can free its request code.
    pendingKeys.remove(key);

    doDispatch(key, resultCode, data, keyToCallback.get(key));

    return true;
  }


  private <O> void doDispatch(
      String key,
      int resultCode,
      Intent data,
      RegisteredCallback<O> registeredCallback) {
    // With no callback, or a null one, the result is kept instead of being delivered.
    if (registeredCallback != null
        && registeredCallback.callback != null) {
      ActivityResultCallback<O> callback = registeredCallback.callback;
      ActivityResultContract<?, O> contract = registeredCallback.contract;
      callback.onActivityResult(contract.parseResult(resultCode, data));
    } else {
      // No callback yet: drop any parsed pending result and keep the raw result
      pendingResults.remove(key);
      storedResults.putParcelable(key, new ActivityResult(resultCode, data));
    }
  }

  /**
   * Registers a callback for the given key and returns an {@link ActivityResultLauncher}.
   *
   *
   * @param key The key that identifies the registration.
   * @param contract The contract which parses the result.
   * @param callback The callback to receive the parsed result type {@code O} after
   *                 {@link ActivityResultContract#parseResult(int, Intent)} is invoked.
   * @param <I> The type of the input required to launch.
   * @param <O> The type of the output that will be returned.
   *
   * @return the {@link ActivityResultLauncher} for the key.
   */
  public final <I, O> ActivityResultLauncher<I> register(
          final String key,
          final ActivityResultContract<I, O> contract,
          final ActivityResultCallback<O> callback) {

    // Save the requestCode if there isn't already one
    Integer existing = keyToRequestCode.get(key);
    int requestCode;
    if (existing == null) {
      // The range is 0x10000 to 0x7fffffff. nextInt returns at most 0x7ffeffff, and adding 0x10000
      // gives 0x7fffffff, so the sum never overflows and codes below 0x10000 are never produced.
      int nextRequestCode = random.nextInt(MAX_REQUEST_CODE_MASK) + INITIAL_REQUEST_CODE_VALUE;
      // A code already mapped to another key is redrawn until a free one is found.
      while (requestCodeToKey.containsKey(nextRequestCode)) {
        nextRequestCode = random.nextInt(MAX_REQUEST_CODE_MASK) + INITIAL_REQUEST_CODE_VALUE;
      }
      requestCode = nextRequestCode;
      requestCodeToKey.put(requestCode, key);
      keyToRequestCode.put(key, requestCode);
    } else {
      // Registering an existing key again keeps its code, so a result sent earlier still routes to
      // it.
      requestCode = existing;
    }

    // This replaces any callback registered earlier for the same key.
    keyToCallback.put(key, new RegisteredCallback<O>(callback, contract));

    // Dispatch if we already have a result
    if (pendingResults.containsKey(key)) {
      @SuppressWarnings("unchecked")
      final O parsedPendingResult = (O) pendingResults.get(key);
      pendingResults.remove(key);
      callback.onActivityResult(parsedPendingResult);
    }

    final ActivityResult activityResult =
            storedResults.getParcelable(key);
    if (activityResult != null) {
      storedResults.remove(key);
      callback.onActivityResult(contract.parseResult(activityResult.resultCode, activityResult.data));
    }

    final int finalRequestCode = requestCode;
    return new ActivityResultLauncher<I>() {
      @Override
      public void launch(I input) {
        // The key now awaits a result, so unregister keeps its request code until it arrives.
        pendingKeys.add(key);
        onLaunch(finalRequestCode, contract, input);
      }

      @Override
      public void unregister() {
        ActivityResultRegistry.this.unregister(key);
      }
    };
  }

  /**
   * Starts the request of a launcher for its request code.
   */
  public abstract <I, O> void onLaunch(
      int requestCode, ActivityResultContract<I, O> contract, I input);

  public final void unregister(String key) {
    // Release the requestCode unless a result is still expected for the key
    if (!pendingKeys.contains(key)) {
      Integer requestCode = keyToRequestCode.remove(key);
      if (requestCode != null) {
        //noinspection SuspiciousMethodCalls
        requestCodeToKey.remove(requestCode);
      }
    }

    keyToCallback.remove(key);
    // Remove parsed pending results
    if (pendingResults.containsKey(key)) {
      Log.w(LOG_TAG, "Dropping pending result for request " + key + ": "
          + pendingResults.get(key));
      pendingResults.remove(key);
    }
    // And the result from onActivityResult
    if (storedResults.containsKey(key)) {
      ActivityResult storedResult =
              storedResults.getParcelable(key);
      Log.w(LOG_TAG, "Dropping pending result for request " + key + ": " + storedResult);
      storedResults.remove(key);
    }
    // Unregistering a key that still has a pending entry fails
    Pending pending = keyToPending.get(key);
    if (pending != null) {
      throw new NullPointerException();
    }
  }

  /**
   * Keeps a callback together with the contract used to parse its results.
   */
  public static class RegisteredCallback<O> {
    public final ActivityResultCallback<O> callback;
    public final ActivityResultContract<?, O> contract;

    public RegisteredCallback(ActivityResultCallback<O> callback,
        ActivityResultContract<?, O> contract) {
      this.callback = callback;
      this.contract = contract;
    }
  }

  public static class Pending {
  }

}
