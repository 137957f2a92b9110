/*
 * Accepts a decimal integer string between 255 and 65535 inclusive; non-numeric text fails and is
 * logged only when trace logging is enabled.
 */
package wm.optimize.validator;

import wm.optimize.WmOptimize;
import wm.optimize.log.Logger;

public class PortValidator extends EmptyStringValidator
{
	public static final int PORT_MIN = 255;
	public static final int PORT_MAX = 65535;
	
	@Override
	public boolean check(Object obj)
	{
		boolean result = false;

		if (obj != null)
		{
			String str = obj.toString();
			if (super.check(str))
			{
				try
				{
					int port = Integer.parseInt(str);
					// For example, 8080 passes while 80 and 70000 fail.
					result = (port >= PORT_MIN && port <= PORT_MAX);
				}
				catch (NumberFormatException e)
				{
					if (WmOptimize.getLogger().isLoggable(Logger.TRACE))
						WmOptimize.getLogger().logTrace("Could not parse string:  " + str, e);
					result = false;
				}
			} 
		}

		return result;
	}

}
