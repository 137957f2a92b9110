package wm.optimize.localization;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class to translate localized strings.<br>
 * <br>
 * Especially via format arguments, it is possible to build localized strings with
 * projectively defined parameters in a corresponding message catalog in a preferred
 * language.
 *
 */
public class Translator implements Resources
{
	/** The resource bundle. */
	private final transient ResourceBundle bundle;

	/**
	 * Creates a <code>Translator</code>.</p>
	 *
	 * @param bundle the resource bundle to use for translations.
	 * @throws IllegalArgumentException if the bundle is {@code null}
	 */
	public Translator(final ResourceBundle bundle)
		throws IllegalArgumentException
	{
		// Checked up front so that a null bundle fails at construction rather than on the first
		// message lookup.
		if (bundle == null)
			throw new IllegalArgumentException("Bundle cannot be null.");

		this.bundle = bundle;
	}

	/**
	 * Returns the pattern associated with the given key.<br>
	 * The pattern contains variables which need to be replaced
	 * when actually using the pattern.
	 *
	 * @param key the key to map the pattern against
	 * @return the matching pattern
	 * @throws NullPointerException
	 * @throws MissingResourceException
	 */
	private final String getPattern(final String key)
		throws NullPointerException, MissingResourceException
	{
		// ResourceBundle.getString throws NullPointerException for a null key and
		// MissingResourceException when the key is absent from the bundle.
		return this.bundle.getString(key);
	}

	/**
	 * Returns the message associated with the given key.<br>
	 * The message will have all variables replaced within the format string.<br>
	 * <br>
	 * Example:<pre>
	 * final String key = "msgError";
	 * final Object[] args = { thread.getId(), thread.getName() };
	 * final String msg = getMessage(key, args);
	 * System.out.println(msg);</pre>
	 * <br>
	 * The output may be:<br>
	 * <code>Thread ID=7, name=Thread-0 has been finished with an error.</code>
	 *
	 * @param key the key to map the message against
	 * @param args the message objects, respecting the given format
	 * @return the translated message
	 * @throws NullPointerException
	 * @throws MissingResourceException
	 * @throws IllegalArgumentException
	 */
	public String getMessage(final String key, final Object... args)
		throws NullPointerException, MissingResourceException, IllegalArgumentException
	{
		final String pattern = getPattern(key);

		// The bundle's locale drives number and date formatting, not the JVM default. A single
		// quote in a pattern is an escape character for MessageFormat, so a literal apostrophe
		// must be written twice.
		final MessageFormat msgFormat = new MessageFormat(pattern, this.bundle.getLocale());

		// For example, the pattern "Invalid value {0}" with the argument "x" gives "Invalid value
		// x".
		return msgFormat.format(args);
	}

}
