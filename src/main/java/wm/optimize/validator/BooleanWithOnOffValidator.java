/*
 * Accepts true, false, on or off in any letter case, after the inherited non-null, non-empty
 * check; anything else fails.
 */
package wm.optimize.validator;

public class BooleanWithOnOffValidator extends EmptyStringValidator
{

	@Override
	public boolean check(Object obj)
	{
		boolean result = false;

		if (super.check(obj))
		{
			String str = obj.toString();

			result = "true".equalsIgnoreCase(str) || "false".equalsIgnoreCase(str) || "on".equalsIgnoreCase(str) || "off".equalsIgnoreCase(str);
		}
		return result;
	}

}
