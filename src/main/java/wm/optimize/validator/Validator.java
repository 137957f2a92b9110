package wm.optimize.validator;

/**
 * Validators here judge obj by its toString() text; DummyValidator accepts anything.
 */
public interface Validator
{
	/**
	 * Checks if obj is valid
	 * 
	 * @param obj
	 * @return true if obj is valid, false otherwise
	 */
	public boolean check(Object obj);
}
