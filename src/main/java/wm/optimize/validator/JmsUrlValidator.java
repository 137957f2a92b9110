/*
 * Dispatches by prefix: nsp, nsps, nhp and nhps URLs go to NirvanaUrlValidator, broker URLs to
 * BrokerUrlValidator, and any other value fails.
 */
package wm.optimize.validator;

public class JmsUrlValidator extends EmptyStringValidator
{

	@Override
	public boolean check(Object obj)
	{
		boolean result = false;
		if (obj != null)
		{
			String str = obj.toString();

			if (str.startsWith("nsp") || str.startsWith("nsps") || str.startsWith("nhp") || str.startsWith("nhps")) // IS
																															// NIRVANA
			{
				result = new NirvanaUrlValidator().check(str);

			} else if (str.startsWith("broker"))
			{
				result = new BrokerUrlValidator().check(str);
			}

		}

		return result;
	}

}
