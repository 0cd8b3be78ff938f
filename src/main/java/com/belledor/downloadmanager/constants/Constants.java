/*
 * Shared constants: a document-id key, a database file name, a directory path built from a name,
 * and four byte codes.
 */
package com.belledor.downloadmanager.constants;

public class Constants {

    public static final String COUCH_BASE_DOCUMENT_ID = "couch_base_document_id";

    /**
     * Same string DatabaseHandler uses as its database file name.
     */
    public static final String DATABASE_NAME = "download_manager_database";

    public static final String LAZY_PANDA_STUDIO = "Copper Finch Labs";

    public static final String BACKSLASH = "/";

    /**
     * Puts "/" in front of the studio name, giving a path string that starts with a slash.
     */
    public static final String LAZY_PANDA_DIR = BACKSLASH + LAZY_PANDA_STUDIO;

    public static final byte RATE_US = 0x0;

    public static final byte SHARE = 0x1;

    public static final byte MORE_APPS = 0x2;

    public static final byte PRIVACY_POLICY = 0x3;

}
