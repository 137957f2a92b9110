package wm.optimize.validator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NirvanaUrlValidator extends EmptyStringValidator
{

	private static final String REGEX = "n[h|s]ps?://"+ HostnameValidator.REGEX_HOSTNAME + ":(\\d{1,5})";
	
	/**
	 * The port is group 5 because the hostname pattern contributes four groups, the first being
	 * the whole host.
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

			if (str.contains(","))
			{

				String[] listUrl = str.split(",");
				for(String url : listUrl)
				{					
					result = checkSegment(url.trim());
					if(result ==false)
						break;
				}
				return result;
				
			} else
			{
				result = checkSegment(str);
			}
		}

		return result;
	}
	private boolean checkSegment(String str)
	{
		
		boolean result = false;
		if(str ==null || "".equals(str.trim()))
			return false;
		
		else
		{
			if (str.startsWith("nsp") || str.startsWith("nsps") || str.startsWith("nhp") || str.startsWith("nhps"))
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
			return result;
		}
	}

}
