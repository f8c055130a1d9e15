/*
 * Turns text into a lowercase, dash-separated ASCII slug; null or blank text gives an empty
 * string. NFKD splits accents into combining marks, which the non-ASCII pass then deletes, and
 * each run of non-word characters becomes one dash. For example, "Café Crème!" becomes "Cafe
 * Creme!", then "Cafe-Creme-", then "cafe-creme".
 */
package util.slug;

import java.text.Normalizer;
import java.util.regex.Pattern;

public class Slugs
{
	static final Pattern		nonAsciiPattern	= Pattern.compile("[^\\p{ASCII}]+");
	static final Pattern		nonWordPattern	= Pattern.compile("[\\W\\s+]+");
	static final Pattern		edgeDashPattern	= Pattern.compile("^-|-$");
	
	
	private static boolean isBlank(String s)
	{
		return (s == null) || s.trim().isEmpty();
	}
	
	
	private static String normalizeSlug(String input)
	{
		final String normalized = Normalizer.normalize(input, Normalizer.Form.NFKD);
		final String withoutAscii = nonAsciiPattern.matcher(normalized).replaceAll("");
		final String withDashes = nonWordPattern.matcher(withoutAscii).replaceAll("-");
		final String trimmed = edgeDashPattern.matcher(withDashes).replaceAll("");
		return trimmed;
	}
	
	
	public static String slugify(String sourceText)
	{
		if (isBlank(sourceText))
		{
			return "";
		}
		
		return normalizeSlug(sourceText.trim()).toLowerCase();
	}
}
