/*
 * Holds one named sample with a value, a start and end time and an optional Bundle of extras, and
 * moves it between processes as an Android Parcelable. writeToParcel and CREATOR must keep the
 * same field order (name, value, start time, end time, extras), or reading will misread every
 * later field. The Map view is read-only and supports only entrySet, which is built from toMap.
 */
package dt.fe;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MonitoredData implements Map, Parcelable
{
	private String _name;
	public static final int DEFAULT = 0;
	public static final int HAS_EXTRAS = 1;
	private ParcelableDate _startTime;
	private ParcelableDate _endTime;
	private Object _value;
	private Bundle _extras;
	
	public static final Parcelable.Creator<MonitoredData> CREATOR = new Parcelable.Creator<MonitoredData>() 
	{
		// Rebuilds an instance from a Parcel in the order writeToParcel wrote it; the extras are
		// attached after construction because no constructor takes them.
		public MonitoredData createFromParcel(Parcel in) 
		{
        	// The ParcelableDate class loader is passed so readParcelable can find that class when
        	// rebuilding both time fields.
        	ClassLoader cl = ParcelableDate.class.getClassLoader();

        	String name = in.readString();
        	Object value = in.readValue(null);
        	ParcelableDate startTime = in.readParcelable(cl);
        	ParcelableDate endTime = in.readParcelable(cl);
        	// A null bundle written by writeBundle reads back as null, so the check below keeps
        	// extras null in that case.
        	Bundle extras = in.readBundle();
        	MonitoredData monitoredData = new MonitoredData(name, value, startTime, endTime);
        	
        	if (extras != null)
        	{
        		monitoredData.setExtras(extras);
        	}
        	
        	return monitoredData;
        }

        public MonitoredData[] newArray(int size) 
        {
            return new MonitoredData[size];
        }
	};
	
	/**
	 * Start and end get separate ParcelableDate wrappers of the same date, so the sample covers a
	 * single instant.
	 */
	public MonitoredData(String name, Object value, Date endTime)
	{
		this(name, value, new ParcelableDate(endTime), new ParcelableDate(endTime));
	}
	
	/**
	 * The one ParcelableDate object is shared as both start and end time.
	 */
	public MonitoredData(String name, Object value, ParcelableDate endTime)
	{
		this(name, value, endTime, endTime);
	}
	
	public MonitoredData(String name, Object value, Date startTime, Date endTime)
	{
		this(name, value, new ParcelableDate(startTime), new ParcelableDate(endTime));
	}
	
	public MonitoredData(String name, Object value, Date startTime, ParcelableDate endTime)
	{
		this(name, value, new ParcelableDate(startTime), endTime);
	}
	
	public MonitoredData(String name, Object value, ParcelableDate startTime, ParcelableDate endTime)
	{
		_name = name;
		_startTime = startTime;
		_endTime = endTime;
		_value = value;
		_extras = null;
	}
	
	public void setExtras(Bundle data)
	{
		_extras = data;
	}
	
	/**
	 * Returns a new TreeMap on each call, so its keys come out sorted: EndTime, Name, StartTime,
	 * Value. Extras are not included.
	 */
	public Map<String, Object> toMap()
	{
		TreeMap<String, Object> entries = new TreeMap<String, Object>();
		
		entries.put("Name", _name);
		entries.put("StartTime", _startTime);
		entries.put("EndTime", _endTime);
		entries.put("Value", _value);
		
		return entries;
	}
	
	/**
	 * For name "temp" and value 21 this gives "{temp = 21}"; extras are appended after " - " only
	 * when the bundle is non-null and non-empty.
	 */
	public String conciseToString()
	{
		String extrasStr = "";
    	
		if (_extras != null && !_extras.isEmpty())
    	{
    		extrasStr = " - " + _extras.toString();
    	}
		
		StringBuilder sb = new StringBuilder();
		sb.append("{").append(getName()).append(" = ").append(getValue()).append("}").append(extrasStr);
		
		return sb.toString();
	}
	
	@Override
	public int describeContents() 
	{
		// Non-empty extras report the flags of their contents (CONTENTS_FILE_DESCRIPTOR only when
		// they hold a file descriptor); an empty or null bundle gives DEFAULT (0).
		int contentFlags = DEFAULT;
		
		if (_extras != null && !_extras.isEmpty())
		{
			contentFlags = _extras.describeContents();
		}
		
		return contentFlags;
	}
	
	public ParcelableDate getEndTime()
	{
		return _endTime;
	}
	
	public String getName()
	{
		return _name;
	}
	
	public ParcelableDate getStartTime()
	{
		return _startTime;
	}
	
	public Object getValue()
	{
		return _value;
	}
	
	public Bundle getExtras()
	{
		return _extras;
	}
	
	@Override
	public String toString()
	{
		StringBuilder entryBuilder = new StringBuilder();
		entryBuilder.append("{");
		entryBuilder.append("Name = ").append(getName()).append(", ");
		entryBuilder.append("Value = ").append(getValue()).append(", ");
		// Both times go through the shared static _sdf pattern, giving day/month/year
		// hours:minutes:seconds.
		entryBuilder.append("StartTime = ").append(_sdf.format(getStartTime())).append(", ");
		entryBuilder.append("EndTime = ").append(_sdf.format(getEndTime()));
		entryBuilder.append("}");
		
		return entryBuilder.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// The order of these writes is the order CREATOR reads them, so any new field must be
		// added at the same position in both.
		dest.writeString(getName());
		dest.writeValue(getValue());
		dest.writeParcelable(getStartTime(), 0);
		dest.writeParcelable(getEndTime(), 0);
		// Extras are written even when null, keeping the layout fixed for the reader.
		dest.writeBundle(_extras);
	}

	@Override
	public void clear() 
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean containsKey(Object key) 
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean containsValue(Object value) 
	{
		throw new UnsupportedOperationException();
	}

	// Only iteration over the entries is supported; every other Map operation throws.
	@Override
	public Set entrySet() 
	{
		return Collections.unmodifiableSet(this.toMap().entrySet());
	}

	@Override
	public Object get(Object key) 
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isEmpty() 
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Set keySet() 
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Object put(Object key, Object value) 
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void putAll(Map map) 
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Object remove(Object key) 
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int size() 
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection values() 
	{
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Converts only Double, Long and Integer values, for example Long 5 becomes 5.0; any other
	 * type, or a null value, returns null.
	 */
	public Double mdToDouble()
	{
		Object val = getValue();
		Double sample  = null;
		
		if(val instanceof Double) 
		{
			sample = (Double) val;
		}
		else if(val instanceof Long)
		{
			sample = ((Long) val).doubleValue();
		}
		else if(val instanceof Integer)
		{
			sample = ((Integer) val).doubleValue();
		}

		return sample;
	}
	
	/**
	 * Static, so every instance shares this one formatter.
	 */
	private static DateFormat _sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
}
