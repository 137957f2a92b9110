/*
 * Treats an empty string as valid; any other value must name an existing regular file, so
 * directories and missing paths fail.
 */
package wm.optimize.validator;

import java.io.File;

public class FilenameValidator implements Validator
{

	@Override
	public boolean check(Object obj)
	{

		if (obj != null)
		{
			String str = obj.toString();

			// Empty string allowed
			if ("".equals(str))
			{
				return true;

			} else // File existence
			{
				File f = new File(str);
				
				if (f.exists() && f.isFile())
				{
					return true;
				} else
				{
					return false;
				}

			}
		}

		// Null input fails.
		return false;
	}



}
