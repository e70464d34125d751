/*
 * Base class for device detectors, with static reflection and content-provider probes that
 * subclasses can use to recognise a device. Each helper turns failures into false instead of
 * throwing, apart from the query in hasColumns.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public abstract class PhoneDetector
{
	/**
	 * 
	 * @param context
	 * @return 1:匹配, 2:使用默认类型, -1:不匹配
	 */
	public abstract int detect(Context context);

	/**
	 * Returns true only when every requested name is among the query's column names. For example,
	 * asking for a and b against columns a and c counts 1 of 2 and fails. An empty name list
	 * passes whenever the cursor is non-null, a null cursor ends in false, and an exception from
	 * the query itself is not caught.
	 */
	public static boolean hasColumns(Context context, Uri uri, String... columnNames){
		int j = columnNames.length;
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
	
		int i = 0;
		try{
			if(c!=null){
				int columnCount= c.getColumnCount();
				int found=0;
				for(i=0;i<j;i++){
					for(int j2=0;j2<columnCount;j2++){
						if(c.getColumnName(j2).equals(columnNames[i])){
							found+=1;
							break;
						}
					}
				}
	
				if (found==j) {
					c.close();
					return true;
				}
			}

			c.close();
		}
		catch(Exception ex){

		}
		return false;
	}

	/**
	 * 检查一个类是否存在
	 */
	public static boolean classExists(String name) {
		try{
			// Class.forName loads and initialises the class and never returns null, so any
			// loadable name gives true.
			Class z = Class.forName(name);
			return z != null;
		}
		catch(ClassNotFoundException ex){
			return false;
		}
	}

	public static boolean hasField(String clazz, String name) {
		try {
			Class zz = Class.forName(clazz);
			// Only fields declared on that class count, not inherited ones.
			return zz != null && zz.getDeclaredField(name) != null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 检查一个方法是否存在于一个类中
	 */
	public static boolean hasMethod(String clazz, String name)
	{
		try {
			Class zz = Class.forName(clazz);
			// Null parameter types match only a method with no parameters declared on the class
			// itself.
			return zz != null && zz.getDeclaredMethod(name, (Class<?>[]) null) != null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return false;
	}
}
