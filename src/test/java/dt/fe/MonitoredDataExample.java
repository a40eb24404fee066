package dt.fe;

import android.os.Bundle;
import android.os.Parcel;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A caller of the library: records three samples, sends them through a Parcel and prints what
 * comes back. Run it with: mvn -B -q test -Dtest=MonitoredDataExample
 */
@RunWith(RobolectricTestRunner.class)
public class MonitoredDataExample
{
	@Test
	public void sendSamplesThroughParcel()
	{
		Date now = new Date();
		Bundle extras = new Bundle();
		extras.putString("host", "db1");
		MonitoredData latency = new MonitoredData("latency", 12L, new Date(now.getTime() - 1500), now);
		latency.setExtras(extras);
		MonitoredData[] samples = {
			latency,
			new MonitoredData("cpu", 0.37, now),
			new MonitoredData("status", "up", new ParcelableDate(now))
		};

		Parcel parcel = Parcel.obtain();
		for (MonitoredData sample : samples)
		{
			sample.writeToParcel(parcel, 0);
		}
		parcel.setDataPosition(0);
		for (int i = 0; i < samples.length; i++)
		{
			MonitoredData back = MonitoredData.CREATOR.createFromParcel(parcel);
			System.out.println(back);
			System.out.println("  concise: " + back.conciseToString());
			System.out.println("  as double: " + back.mdToDouble());
		}
		parcel.recycle();
	}
}
