/*
 * Serves solid-colour PNGs: Image(path) checks the name against NAME and the 1 to 2048 size range,
 * then Image(key, w, h) looks in a shared concurrent cache keyed by key and size. On a miss, Solid
 * writes the signature, IHDR, one IDAT of identical deflated filter-0 rows and IEND, each framed
 * by Chunk with length and CRC32.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in replacement of the app's server: the placeholder pictures it serves. An image path
 * ends in _<width>x<height>.png and gives a solid PNG of that size whose colour comes from the
 * rest of the path, so every comic, chapter and page has its own colour. Users' head pictures
 * without an upload are placeholders too.
 */
public class PlaceholderPng {

	private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_/.-]*_(\\d{1,4})x(\\d{1,4})\\.png");
	private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<String, byte[]>();

	/** The PNG for a path under img/, or null when the path is not a placeholder name. */
	public static byte[] Image(String path) {
		Matcher m = NAME.matcher(path);
		if (!m.matches() || path.contains("..")) return null;
		int w = Integer.parseInt(m.group(1)), h = Integer.parseInt(m.group(2));
		if (w < 1 || h < 1 || w > 2048 || h > 2048) return null;
		return Image(path.substring(0, path.lastIndexOf('_')), w, h);
	}

	/** A w x h PNG in the colour of key. */
	public static byte[] Image(String key, int w, int h) {
		String id = key + "_" + w + "x" + h;
		byte[] png = CACHE.get(id);
		if (png == null) {
			int hash = key.hashCode() * 0x9E3779B1;
			// keep the colour light enough that dark text on it stays readable; the home page's
			// section title pictures (home/) get the app's red or white title drawn over them, which
			// dark grey keeps readable
			int rgb = key.startsWith("home/") ? 0x262626 : 0x404040 | (hash >>> 8) & 0xBFBFBF;
			png = Solid(w, h, rgb);
			CACHE.put(id, png);
		}
		return png;
	}

	static byte[] Solid(int w, int h, int rgb) {
		try {
			byte[] row = new byte[1 + w * 3];	// filter byte 0, then RGB
			for (int x = 0; x < w; x++) {
				row[1 + x * 3] = (byte) (rgb >> 16);
				row[2 + x * 3] = (byte) (rgb >> 8);
				row[3 + x * 3] = (byte) rgb;
			}
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(pixels);
			for (int y = 0; y < h; y++) z.write(row);
			z.close();

			ByteArrayOutputStream head = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(head);
			d.writeInt(w);
			d.writeInt(h);
			d.writeByte(8);	// bit depth
			d.writeByte(2);	// colour type RGB
			d.writeByte(0);
			d.writeByte(0);
			d.writeByte(0);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			Chunk(out, "IHDR", head.toByteArray());
			Chunk(out, "IDAT", pixels.toByteArray());
			Chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void Chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
