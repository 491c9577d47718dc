// Stand-in for the maker's ad SDK: an advertised app to download (the ad list is always empty).
package com.beltetec.ad;

public class DownloadTask {
}
