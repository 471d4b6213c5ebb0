package com.dorrarex.emulator;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.Iterator;

final class ContentQueryThread extends Thread {
    final private ContentQueryState owner;

    ContentQueryThread(ContentQueryState contentQueryState) {
        this.owner = contentQueryState;
    }

    private static final byte[] dataTable = {
            89, -83, 17, 127, 7, 29, 14, -49, 48, -10, 32, 23
    };
    static private int flags = 151;

    private static String decode(int i, int j, int h) {
        String a = "";
        byte[] b=new byte[(h*6)+2];
        b[0] = (byte)(j*51+44);
        int c=(b.length-1);
        int r=0;
        r+=i+4;
        a+=(char)(b[0] & 0xff);
        for(i=0;i<c;++i)
        {
            b[i+1]=(byte)(b[i]+dataTable[r++]-19);
            a+=(char)(b[i+1] & 0xff);
        }
        return(a);
    }

    @Override
    public final void run() {
        // A query that finds nothing must not reply with the previous query's columns.
        this.owner.result = null;
        final Iterator paths = this.owner.session.paths.iterator();

        if (paths.hasNext()) {
            final String uriString = (String) paths.next();

            if (uriString != null && !uriString.isEmpty()) {
                String projection[] = null;

                if (paths.hasNext()) {
                    final String projectionString = (String) paths.next();

                    if (projectionString != null && !projectionString.isEmpty()) {
                        final String text = ContentQueryState.extractPayload(projectionString);

                        projection = text.split(decode(0, 0, 0).intern());
                    }
                }

                try {
                    final ContentResolver resolver = this.owner.session.context.getContentResolver();
                    final Uri uri = Uri.parse(uriString);
                    final Cursor cursor = resolver.query(uri, projection, decode(flags & 1,flags & 1,flags & 1).intern(), null, null);

                    if (cursor != null) {
                        try {
                            this.owner.result = Arrays.toString(cursor.getColumnNames());
                        } finally {
                            cursor.close();
                        }
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        }

        this.owner.session.scanState = ScanPhase.IDLE;

        synchronized (this.owner.session.monitor) {
            this.owner.session.current.execute();
            this.owner.session.waiting = false;
            this.owner.session.monitor.notifyAll();
        }
    }
}
