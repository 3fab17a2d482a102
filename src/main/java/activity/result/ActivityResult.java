package activity.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/** The result of starting an activity. */
@SuppressLint("BanParcelableUsage")
public final class ActivityResult implements Parcelable {

  /**
   * Contains Activity Result information.
   *
   * @param resultCode returned by the Activity that was launched
   * @param data the data returned by the Activity that was launched
   */
  public ActivityResult(int resultCode, Intent data) {
    this.resultCode = resultCode;
    this.data = data;
  }

  public ActivityResult(Parcel in) {
    resultCode = in.readInt();
    // A presence flag is read before the Intent. This order must match writeToParcel.
    data = in.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(in);
  }

  public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
    @Override
    public ActivityResult createFromParcel(Parcel in) {
      // The CREATOR is what the platform uses to rebuild results from a Parcel, for example when
      // they are restored in a Bundle.
      return new ActivityResult(in);
    }

    @Override
    public ActivityResult[] newArray(int size) {
      return new ActivityResult[size];
    }
  };


  /** The result code, as per {@link Activity#setResult(int)}. */
  public final int resultCode;

  /** The data returned by the activity, as per {@link Activity#setResult(int, Intent)}. */
  public final Intent data;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(resultCode);
    // Writing 0 or 1 first lets a null Intent survive the round trip.
    dest.writeInt(data == null ? 0 : 1);
    if (data != null) {
      data.writeToParcel(dest, flags);
    }
  }

  @Override
  public String toString() {
    // The two standard codes are printed by name, and any other code as a number.
    return "ActivityResult{"
        + "resultCode="
        + (resultCode == Activity.RESULT_OK ? "RESULT_OK"
            : resultCode == Activity.RESULT_CANCELED ? "RESULT_CANCELED"
            : String.valueOf(resultCode))
        + ", "
        + "data="
        + data
        + '}';
  }
}
