package com.u17.core.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.u17.core.encrypt.Encrypt;

/** SimpleNormalFileIO applying the Encrypt it is given (ImageEncrypt needs JNI, so a small one here). */
public class CoreSimpleNormalFileIOTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Same contract as ImageEncrypt: only the leading block is changed, in place. */
	private static final class LeadingBlockXor implements Encrypt {
		/**
		 * Data shorter than BLOCK is left as it is in both directions.
		 */
		static final int BLOCK = 4;

		public byte[] convertDataToEncrypt(byte[] data) {
			if (data.length < BLOCK) {
				// Returns null for data too short to hold a block, and changes nothing.
				return null;
			}
			for (int i = 0; i < BLOCK; i++) {
				data[i] ^= 0x5a;
			}
			// Scrambles the caller's array in place and returns only a copy of the leading block.
			return Arrays.copyOf(data, BLOCK);
		}

		public void convertEncryptToData(byte[] data) {
			if (data.length >= BLOCK) {
				for (int i = 0; i < BLOCK; i++) {
					data[i] ^= 0x5a;
				}
			}
		}
	}

	@Test
	public void encryptedWriteReadAndAppendRoundTrip() throws Exception {
		String dir = new File(tmp.getRoot(), "image/12").getAbsolutePath();
		NormalFileIO io = new SimpleNormalFileIO();
		io.setEncrypt(new LeadingBlockXor());
		byte[] data = { 1, 2, 3, 4, 5, 6 };

		io.write(dir, "a", data, false);
		// The Encrypt changes its argument in place, so write must have handed it a copy.
		assertArrayEquals("caller's buffer untouched", new byte[] { 1, 2, 3, 4, 5, 6 }, data);
		byte[] onDisk = Files.readAllBytes(new File(dir, "a").toPath());
		assertEquals(1 ^ 0x5a, onDisk[0]);
		// Byte 4 lies past the block, so it is stored unchanged.
		assertEquals(5, onDisk[4]);
		assertArrayEquals(data, io.read(dir, "a"));

		// Two bytes are shorter than BLOCK, so nothing in them is scrambled. A read descrambles
		// only the file's first block.
		io.write(dir, "a", new byte[] { 7, 8 }, true);
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, io.read(dir, "a"));

		// without the Encrypt the data stays scrambled
		assertEquals(1 ^ 0x5a, new SimpleNormalFileIO().read(dir, "a")[0]);

		// Deleting the parent directory also removes the nested image/12 folder.
		io.deleteAll(tmp.getRoot() + "/image");
		assertFalse(io.isExist(dir, "a"));
		assertNull(io.read(dir, "a"));
	}
}
