/*
 * Accepts only the exact lowercase strings "true" or "false", after the inherited non-null,
 * non-empty check.
 */
package wm.optimize.validator;

public class BooleanValidator extends EmptyStringValidator
{

	@Override
	public boolean check(Object obj)
	{
		boolean result = false;

		if (super.check(obj))
		{
			String str = obj.toString();

			result = "true".equals(str) || "false".equals(str);
			
		}
		return result;
	}

}
