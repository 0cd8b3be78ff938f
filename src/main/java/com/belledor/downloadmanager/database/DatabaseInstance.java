/*
 * Holds one eagerly created instance in a private static field.
 */
package com.belledor.downloadmanager.database;

public class DatabaseInstance {

    private static final DatabaseInstance mInstance = new DatabaseInstance();

}
