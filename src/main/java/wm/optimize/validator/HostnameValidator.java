package wm.optimize.validator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostnameValidator extends EmptyStringValidator
{
	private static final int MAX_HOSTNAME_LENGTH = 255;
	
	/*
	 * Hostname made of dot-separated labels of up to 63 characters each; the
	 * total length is checked separately against MAX_HOSTNAME_LENGTH
	 */
	private static final String REGEX_GROUP = "[a-zA-Z0-9]([\\w-]{0,61}[a-zA-Z0-9])?";
	/**
	 * Embedded by the URL validators; its four capture groups shift their later group numbers.
	 */
	public static final String REGEX_HOSTNAME =  "("+REGEX_GROUP + "(\\." + REGEX_GROUP + ")*)";
	
	private static final int GROUP_HOST = 1; 
	
	@Override
	public boolean check(Object obj)
	{
		boolean result = false;

		if (obj != null)
		{
			String str = obj.toString();
			if (super.check(str))
			{
				Pattern pattern = Pattern.compile(REGEX_HOSTNAME);
		        Matcher matcher = pattern.matcher(str);
		        // matches() needs the whole string; \w also allows '_' inside a label.
		        if(matcher.matches())
		        {
		        	String host = matcher.group(GROUP_HOST);
		        	// MAX STRING length allowed 
		            if(host.length() <= MAX_HOSTNAME_LENGTH)
		            	result =true;
		            
		        }
			}
		}

		return result;
	}

}
