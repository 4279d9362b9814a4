// Stand-in for the school's "wisdomcampus_app" server, for local runs and tests (not the real server).
package com.jaldaria.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/**
 * Part of a stand-in for the school's "wisdomcampus_app" server, for local runs and tests: the files
 * it serves besides its answers (plain PNG pictures, the update package, the campus map page), made
 * in code without AWT.
 */
final class Placeholders {

	private Placeholders() {
	}

	/** A w x h PNG of one colour (rgb as 0xRRGGBB) with a lighter band across its middle third. */
	static byte[] png(int w, int h, int rgb) {
		byte[] raw = new byte[h * (1 + w * 3)];
		int i = 0;
		for (int y = 0; y < h; y++) {
			raw[i++] = 0;
			boolean band = y >= h / 3 && y < 2 * h / 3;
			for (int x = 0; x < w; x++) {
				for (int shift = 16; shift >= 0; shift -= 8) {
					int c = (rgb >> shift) & 0xff;
					raw[i++] = (byte) (band ? (c + 255) / 2 : c);
				}
			}
		}
		try {
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[] { 8, 2, 0, 0, 0 });
			ByteArrayOutputStream idat = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(idat);
			z.write(raw);
			z.close();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", idat.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	/** The update package at downloadUrl: a small zip naming the version. */
	static byte[] updatePackage(String version) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("wisdomcampus_app update package, version " + version + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The campus map page (MapActivity loads it and may call its wave()). */
	static byte[] mapPage(String school, JsonArray places) {
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>").append(school)
				.append("校园地图</title>\n<script>function wave(){document.body.style.background='#ffe';}</script>\n")
				.append("</head><body>\n<h1>").append(school).append("校园地图</h1>\n<ul>\n");
		for (JsonElement p : places) {
			sb.append("<li>").append(p.getAsString()).append("</li>\n");
		}
		sb.append("</ul>\n</body></html>\n");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}
}
