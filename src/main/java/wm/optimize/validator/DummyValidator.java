/*
 * Accepts every input, including null, so nothing is ever rejected.
 */
package wm.optimize.validator;

public class DummyValidator implements Validator
{

	@Override
	public boolean check(Object str)
	{
		return true;
	}

}
