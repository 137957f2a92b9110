/*
 * Rejects null and values whose toString is empty; whitespace-only strings pass.
 */
package wm.optimize.validator;

public class EmptyStringValidator implements Validator
{

	@Override
	public boolean check(Object obj)
	{
		boolean result = false;
		if (obj != null)
		{
			String str = obj.toString();
			result = !"".equals(str);
		} 

		return result;
	}

}
