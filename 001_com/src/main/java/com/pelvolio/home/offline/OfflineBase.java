/*
 * Empty base type that DownloadItemList extends; it declares no members.
 */
package com.pelvolio.home.offline;

public class OfflineBase {
}
