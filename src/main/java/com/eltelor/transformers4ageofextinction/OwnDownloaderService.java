package com.eltelor.transformers4ageofextinction;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * Downloads the expansion files, started by AlarmReceiverService while the main expansion file is
 * missing.
 */
public class OwnDownloaderService extends DownloaderService {
}
