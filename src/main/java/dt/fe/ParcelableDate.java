/*
 * Carries a java.util.Date through an Android Parcel as one long of epoch milliseconds, and the
 * creator rebuilds the date from that long.
 */
package dt.fe;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ParcelableDate extends Date implements Parcelable
{
	public static final Parcelable.Creator<ParcelableDate> CREATOR = new Parcelable.Creator<ParcelableDate>()
	{
		public ParcelableDate createFromParcel(Parcel in)
		{
			return new ParcelableDate(new Date(in.readLong()));
		}

		public ParcelableDate[] newArray(int size)
		{
			return new ParcelableDate[size];
		}
	};

	public ParcelableDate(Date date)
	{
		// Only the millisecond time is copied, so later changes to the given date do not reach
		// this object.
		super(date.getTime());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(getTime());
	}
}
