/*
 * Marker interface with no methods; implementing it adds no obligations.
 */
package com.belledor.downloadmanager.interfaces;

public interface IServiceListener {
}
