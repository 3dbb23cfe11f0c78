/*
 * Build tool: pins the resource ids that R.java gives, so that aapt's resource package
 * matches the R.java that is compiled. Run as `java tools/PublicIds.java R.java resDir out.xml`.
 * Writes a <public> for every resource in resDir (with R.java's id) and an <item type="id">
 * for each @+id; fails on a resource that R.java does not name.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublicIds {

	public static void main(String[] args) throws Exception {
		Map<String, String> ids = readR(new File(args[0]));
		Map<String, String> found = new TreeMap<>(); // "type/name" -> real name
		TreeSet<String> plusIds = new TreeSet<>();
		Pattern plusId = Pattern.compile("@\\+id/([A-Za-z0-9_]+)");
		Pattern tag = Pattern.compile("<(string|color|dimen|style|string-array|integer-array|array|bool|integer|plurals|item|attr|declare-styleable)\\b([^>]*)>");
		Pattern nameAttr = Pattern.compile("\\bname=\"([^\"]+)\"");
		Pattern typeAttr = Pattern.compile("\\btype=\"([^\"]+)\"");
		File[] dirs = new File(args[1]).listFiles();
		for (File dir : dirs == null ? new File[0] : dirs) {
			String type = dir.getName().split("-")[0];
			for (File f : dir.listFiles()) {
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				if (f.getName().endsWith(".xml")) {
					Matcher m = plusId.matcher(text);
					while (m.find())
						plusIds.add(m.group(1));
				}
				if (!type.equals("values")) {
					String name = f.getName().replaceFirst("\\..*$", "");
					found.put(type + "/" + name, name);
					continue;
				}
				text = text.replaceAll("(?s)<!--.*?-->", "");
				Matcher m = tag.matcher(text);
				while (m.find()) {
					Matcher n = nameAttr.matcher(m.group(2));
					if (!n.find())
						continue;
					String t = m.group(1);
					if (t.equals("item")) {
						Matcher ty = typeAttr.matcher(m.group(2));
						if (!ty.find())
							continue; // an item inside a style or array
						t = ty.group(1);
					} else if (t.endsWith("array")) {
						t = "array";
					} else if (t.equals("declare-styleable")) {
						continue;
					} else if (t.equals("attr") && n.group(1).startsWith("android:")) {
						continue;
					}
					found.put(t + "/" + n.group(1).replace('.', '_'), n.group(1));
				}
			}
		}
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (String id : plusIds)
			if (!found.containsKey("id/" + id))
				out.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
		plusIds.forEach(id -> found.putIfAbsent("id/" + id, id));
		for (Map.Entry<String, String> e : found.entrySet()) {
			String value = ids.get(e.getKey());
			if (value == null)
				throw new IllegalStateException("R.java does not name " + e.getKey());
			String type = e.getKey().substring(0, e.getKey().indexOf('/'));
			out.append("  <public type=\"").append(type).append("\" name=\"").append(e.getValue())
					.append("\" id=\"").append(value).append("\"/>\n");
		}
		out.append("</resources>\n");
		File target = new File(args[2]);
		target.getParentFile().mkdirs();
		Files.write(target.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** "type/name" -> "0x7f..." for every int in R.java but styleable. */
	static Map<String, String> readR(File r) throws Exception {
		Map<String, String> ids = new TreeMap<>();
		String type = null;
		Pattern cls = Pattern.compile("public static final class (\\w+)");
		Pattern field = Pattern.compile("public static final int (\\w+)=(0x[0-9a-fA-F]+);");
		for (String line : Files.readAllLines(r.toPath(), StandardCharsets.UTF_8)) {
			Matcher c = cls.matcher(line);
			if (c.find()) {
				type = c.group(1);
				continue;
			}
			Matcher f = field.matcher(line);
			if (f.find() && !"styleable".equals(type))
				ids.put(type + "/" + f.group(1), f.group(2));
		}
		return ids;
	}
}
