/*
 * Checks that PicFolderItem sums the values passed to count, and that equals and hashCode follow
 * the bucket id alone: a different display name or folder path keeps two items equal, while a
 * different id or an object that is not an item does not, and two null ids count as equal.
 */
package com.peldelia.mobile.client.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PicFolderItemTest {

    @Test
    public void countsPicturesAndMatchesByBucketId() {
        PicFolderItem camera = new PicFolderItem("17", "Camera");
        camera.count(1);
        camera.count(2);
        // Here 1 plus 2 gives 3, so each count call adds its argument.
        assertEquals(3, camera.getPicCount());

        assertTrue(camera.equals(new PicFolderItem("17", "Renamed")));
        assertFalse(camera.equals(new PicFolderItem("18", "Camera")));
        assertFalse(camera.equals("17"));
        assertTrue(new PicFolderItem(null, "a").equals(new PicFolderItem(null, "b")));

        // Equal items hash alike whatever their folder paths, and a null path does not throw.
        PicFolderItem moved = new PicFolderItem("17", "Camera");
        moved.setFolderPath("/sdcard/DCIM/Camera");
        Set<PicFolderItem> folders = new HashSet<>(Arrays.asList(camera, moved));
        assertEquals(1, folders.size());
        camera.setFolderPath(null);
        assertTrue(folders.contains(camera));
    }
}
