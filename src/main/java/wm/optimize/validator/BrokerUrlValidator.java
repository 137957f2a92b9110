package wm.optimize.validator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrokerUrlValidator extends EmptyStringValidator
{
	/*
	 * Broker name: a slash, then a first character that is not '#', '@', '/'
	 * or '\', followed by up to 254 characters other than '@', '/' or '\'
	 */
	private static final String REGEX_BROKER_NAME = "(/[^#@/\\\\][^@/\\\\]{0,254})";
	
	private static final String REGEX ="broker://" + HostnameValidator.REGEX_HOSTNAME+":"+"(\\d{1,5})"+REGEX_BROKER_NAME+"(\\/{1}[a-zA-Z0-9]+)*\\/?";
	
	
	/**
	 * Group 1 is the whole host; the hostname pattern adds three inner groups (2 to 4), so the
	 * port digits land in group 5.
	 */
	private static final int GROUP_HOST = 1; 
	private static final int GROUP_PORT = 5;
	
	
	@Override
	public boolean check(Object obj)
	{
		boolean result = false;

		if (obj != null)
		{
			String str = obj.toString();
			if(str.contains("broker"))
			{
				Pattern pattern = Pattern.compile(REGEX);
		        Matcher matcher = pattern.matcher(str);
		        if(matcher.matches())
		        {
		        	String host = matcher.group(GROUP_HOST);
		        	String port = matcher.group(GROUP_PORT);
		        		
		        	if (new HostnameValidator().check(host) && new PortValidator().check(port)) 
			            result =true;
		        	
		        }
			}
				
			
		}

		return result;
	}
	

}
