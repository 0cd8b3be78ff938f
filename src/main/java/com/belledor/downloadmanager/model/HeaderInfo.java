package com.belledor.downloadmanager.model;

/**
 * Response header details of a download. Nothing reads or writes them yet.
 */
public class HeaderInfo {
}
