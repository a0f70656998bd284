package ilog.odms.ide.ui.console;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The console link pattern: whole URLs, without the punctuation or quotes closing the sentence
 * around them, and nothing without a known scheme.
 */
public class UrlPatternMatcherListenerTest {

	private static List<String> links(String text) {
		Matcher m = Pattern.compile(new UrlPatternMatcherListener().getPattern()).matcher(text);
		List<String> found = new ArrayList<>();
		while (m.find()) {
			found.add(m.group());
		}
		return found;
	}

	@Test
	public void findsUrlsWithoutClosingPunctuation() {
		assertEquals(List.of("https://a.example/doc?x=1&y=2#top", "ftp://b.example/f.lp", "http://c.example/p_(1)/q"),
				links("See https://a.example/doc?x=1&y=2#top. Or (ftp://b.example/f.lp), \"http://c.example/p_(1)/q\""));
		assertEquals(List.of(), links("file.mod:12 and mailto:x@y and www.example.com"));
	}
}
