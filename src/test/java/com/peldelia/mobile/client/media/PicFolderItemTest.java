package com.peldelia.mobile.client.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PicFolderItemTest {

    @Test
    public void countsPicturesAndMatchesByBucketId() {
        PicFolderItem camera = new PicFolderItem("17", "Camera");
        camera.count(1);
        camera.count(2);
        assertEquals(3, camera.getPicCount());

        assertTrue(camera.equals(new PicFolderItem("17", "Renamed")));
        assertFalse(camera.equals(new PicFolderItem("18", "Camera")));
        assertFalse(camera.equals("17"));
        assertTrue(new PicFolderItem(null, "a").equals(new PicFolderItem(null, "b")));
    }
}
