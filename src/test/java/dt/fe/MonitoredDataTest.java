/*
 * Robolectric tests of MonitoredData: how each constructor sets start and end times, the Parcel
 * round trip, the read-only sorted map view, the full and concise text, describeContents and
 * widening to double. Every Parcel round trip goes through throughParcel, which writes one sample
 * and reads it back from a pooled Parcel. START and END are fixed local times, so the expected
 * text does not depend on when or where the tests run.
 */
package dt.fe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonitoredDataTest
{
	/**
	 * Built in the local time zone, so the printed text reads 14:07:09 on any machine.
	 */
	private static final Date START = localDate(2024, Calendar.MARCH, 5, 14, 7, 9);
	/**
	 * 61,234 ms later gives 14:08:10.234, which is printed as 14:08:10 because the text shows
	 * whole seconds only.
	 */
	private static final Date END = new Date(START.getTime() + 61_234);

	private static Date localDate(int year, int month, int day, int hour, int minute, int second)
	{
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the milliseconds that getInstance() took from the current time; with 900
		// ms left over, END would land at 14:08:11.134 and the expected text would change.
		calendar.clear();
		calendar.set(year, month, day, hour, minute, second);
		return calendar.getTime();
	}

	private static Bundle bundle(String key, String value)
	{
		Bundle extras = new Bundle();
		extras.putString(key, value);
		return extras;
	}

	private static MonitoredData throughParcel(MonitoredData sample)
	{
		Parcel parcel = Parcel.obtain();
		try
		{
			sample.writeToParcel(parcel, 0);
			// Rewinds to the start, since reading would otherwise begin past the data just
			// written.
			parcel.setDataPosition(0);
			return MonitoredData.CREATOR.createFromParcel(parcel);
		}
		finally
		{
			// Recycling in finally returns the Parcel to the pool even when reading throws.
			parcel.recycle();
		}
	}

	@Test
	public void recordsStartAndEndTimeForEachConstructor()
	{
		ParcelableDate shared = new ParcelableDate(END);
		MonitoredData oneDate = new MonitoredData("a", 1, END);
		MonitoredData oneShared = new MonitoredData("b", 2, shared);
		MonitoredData dateAndShared = new MonitoredData("c", 3, START, shared);
		MonitoredData twoDates = new MonitoredData("d", 4, START, END);

		assertEquals(END, oneDate.getStartTime());
		// A plain Date yields distinct start and end objects, while a ParcelableDate below is kept
		// as the very same instance.
		assertNotSame(oneDate.getStartTime(), oneDate.getEndTime());
		assertSame(shared, oneShared.getStartTime());
		assertSame(shared, oneShared.getEndTime());
		assertEquals(START, dateAndShared.getStartTime());
		assertSame(shared, dateAndShared.getEndTime());
		assertEquals(START, twoDates.getStartTime());
		assertEquals(END, twoDates.getEndTime());
		assertNull(twoDates.getExtras());
	}

	@Test
	public void parcelGivesBackNameValueTimesAndExtras()
	{
		MonitoredData sample = new MonitoredData("latency", 12L, START, END);
		sample.setExtras(bundle("host", "db1"));

		MonitoredData back = throughParcel(sample);
		// No extras and a single shared date still come back as null extras with that date as
		// start.
		MonitoredData noExtras = throughParcel(new MonitoredData("cpu", 0.5, new ParcelableDate(END)));

		assertEquals("latency", back.getName());
		assertEquals(Long.valueOf(12L), back.getValue());
		assertEquals(START.getTime(), back.getStartTime().getTime());
		assertEquals(END.getTime(), back.getEndTime().getTime());
		assertEquals("db1", back.getExtras().getString("host"));
		assertNull(noExtras.getExtras());
		assertEquals(Double.valueOf(0.5), noExtras.getValue());
		assertEquals(END.getTime(), noExtras.getStartTime().getTime());
		assertEquals(3, MonitoredData.CREATOR.newArray(3).length);
	}

	@Test
	public void readsAsSortedReadOnlyMapWithoutExtras()
	{
		MonitoredData sample = new MonitoredData("cpu", 7, START, END);
		sample.setExtras(bundle("host", "db1"));

		List<Object> keys = new ArrayList<Object>();
		for (Object entry : sample.entrySet())
		{
			keys.add(((Map.Entry<?, ?>) entry).getKey());
		}

		// Keys come back in alphabetical order, and extras are left out even though this sample
		// has them set.
		assertEquals(List.of("EndTime", "Name", "StartTime", "Value"), keys);
		assertEquals(7, sample.toMap().get("Value"));
		assertThrows(UnsupportedOperationException.class, () -> sample.entrySet().clear());
		// get throws as well, so single values are read through toMap() instead.
		assertThrows(UnsupportedOperationException.class, () -> sample.get("Name"));
		assertThrows(UnsupportedOperationException.class, () -> sample.put("Name", "x"));
	}

	@Test
	public void printsFullAndConciseText()
	{
		MonitoredData sample = new MonitoredData("cpu", 7, START, END);

		// Dates print as dd/MM/yyyy HH:mm:ss, so the 234 ms in END are dropped.
		assertEquals("{Name = cpu, Value = 7, StartTime = 05/03/2024 14:07:09, EndTime = 05/03/2024 14:08:10}",
				sample.toString());
		assertEquals("{cpu = 7}", sample.conciseToString());
		sample.setExtras(new Bundle());
		// An empty Bundle prints the same as having no extras; only non-empty extras add " - " and
		// the Bundle's text.
		assertEquals("{cpu = 7}", sample.conciseToString());
		Bundle extras = bundle("host", "db1");
		sample.setExtras(extras);
		assertEquals("{cpu = 7} - " + extras, sample.conciseToString());
	}

	@Test
	public void describesFileDescriptorOnlyWhenExtrasHoldOne() throws IOException
	{
		MonitoredData sample = new MonitoredData("cpu", 7, END);

		assertEquals(MonitoredData.DEFAULT, sample.describeContents());
		sample.setExtras(new Bundle());
		assertEquals(MonitoredData.DEFAULT, sample.describeContents());
		sample.setExtras(bundle("host", "db1"));
		// Plain string extras keep the default; only a file descriptor inside the extras changes
		// the result.
		assertEquals(MonitoredData.DEFAULT, sample.describeContents());
		File file = File.createTempFile("sample", ".log");
		file.deleteOnExit();
		Bundle extras = new Bundle();
		// Any existing file serves here, which is why an empty temp file is opened read-only.
		extras.putParcelable("log", ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
		sample.setExtras(extras);
		assertEquals(Parcelable.CONTENTS_FILE_DESCRIPTOR, sample.describeContents());
	}

	@Test
	public void widensNumericValuesToDouble()
	{
		assertEquals(Double.valueOf(2.5), new MonitoredData("d", 2.5, END).mdToDouble());
		assertEquals(Double.valueOf(9.0), new MonitoredData("l", 9L, END).mdToDouble());
		assertEquals(Double.valueOf(42.0), new MonitoredData("i", 42, END).mdToDouble());
		// A null value gives null instead of throwing, while int and long values are widened.
		assertNull(new MonitoredData("n", null, END).mdToDouble());
	}
}
