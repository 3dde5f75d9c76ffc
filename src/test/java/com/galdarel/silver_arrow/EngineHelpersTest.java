/*
 * Checks the static helpers FontToRAW, StorageUtil and AppInfo under Robolectric. Native graphics
 * mode is on, so text rendering draws real pixels. Each test calls a helper in the order the
 * engine would: set a style, render, then read the size and buffer; create, list, measure and
 * delete files; or register disk and memory figures and read them back.
 */
package com.galdarel.silver_arrow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.galdarel.silver_arrow.os.AppInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/** The Java helpers that the engine calls for text, storage and memory. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineHelpersTest
{
    /**
     * A fresh folder for each test, deleted afterwards, so entry counts start from an empty root.
     */
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    @Test public void textBecomesAnArgbBufferWithTheTextDrawnInIt()
    {
        FontToRAW.SetStyle(24);
        FontToRAW.Render("Hi");
        int w = FontToRAW.GetW();
        int h = FontToRAW.GetH();
        int[] buffer = FontToRAW.GetBuffer();
        assertTrue(w > 0 && h > 0);
        assertEquals(w * h, buffer.length);
        // A pixel whose top byte is nonzero has some alpha, so some text was drawn; the next check
        // needs fully transparent pixels around it.
        assertTrue(Arrays.stream(buffer).anyMatch(pixel -> (pixel >>> 24) != 0));
        assertTrue(Arrays.stream(buffer).anyMatch(pixel -> pixel == 0));

        FontToRAW.Render("Hi there");
        // For the same style, the width grows with the text while the height stays the same.
        assertTrue(FontToRAW.GetW() > w);
        assertEquals(h, FontToRAW.GetH());
    }

    @Test public void storageHelpers() throws Exception
    {
        File root = temp.getRoot();
        // An existing directory counts as success. A missing parent makes creation fail, so
        // DirCreate doesn't make parents.
        assertTrue(StorageUtil.DirCreate(root.getPath()));
        assertTrue(StorageUtil.DirCreate(root.getPath() + "/dir") && new File(root, "dir").isDirectory());
        assertFalse(StorageUtil.DirCreate(root.getPath() + "/missing/dir"));

        File file = new File(root, "file.bin");
        Files.write(file.toPath(), new byte[] { 1, 2, 3 });
        // The root holds dir and file.bin, so the count is 2.
        assertEquals(2, StorageUtil.FileEnumCount(root.getPath()));
        String[] entries = { StorageUtil.FileEnum(root.getPath(), 0), StorageUtil.FileEnum(root.getPath(), 1) };
        // The order of entries isn't fixed, so they are sorted with nulls first. One index must
        // give null, and since file.bin gives its name, the null belongs to dir.
        Arrays.sort(entries, java.util.Comparator.nullsFirst(String::compareTo));
        assertArrayEquals(new String[] { null, "file.bin" }, entries);
        // A path through a plain file can't be listed: it gives a count of 0 and a null entry
        // instead of an exception.
        assertEquals(0, StorageUtil.FileEnumCount(file.getPath() + "/missing"));
        assertNull(StorageUtil.FileEnum(file.getPath(), 0));
        assertEquals(3, StorageUtil.FileGetSize(file.getPath()));
        assertTrue(StorageUtil.FileDelete(file.getPath()) && !file.exists());
        // Deleting a file that is already gone still returns true.
        assertTrue(StorageUtil.FileDelete(file.getPath()));

        ShadowStatFs.registerStats(root, 100, 50, 40);
        // 40 available blocks times the shadow's block size, so DirGetFree reports available
        // bytes, not the 50 free blocks.
        assertEquals(40L * ShadowStatFs.BLOCK_SIZE, StorageUtil.DirGetFree(root.getPath()));

        StorageUtil.SetExt1OBBPath(0, "main");
        StorageUtil.SetExt1OBBPath(1, "patch");
        assertEquals("main", StorageUtil.GetExt1OBBPath(0));
        // Reading index 2 gives what was set at index 1.
        assertEquals("patch", StorageUtil.GetExt1OBBPath(2));
    }

    @Test public void freeMemoryInWholeMegabytesRoundedDown()
    {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3072 MB plus one byte short of another MB (3,222,274,047 bytes) must come out as 3072,
        // not 3073.
        memory.availMem = 3072L * 1024 * 1024 + 1024 * 1024 - 1;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        AppInfo.Init(app);
        assertEquals(3072, AppInfo.GetMemAvailable());
    }
}
