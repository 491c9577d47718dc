/*
 * One shared configuration object whose nested getters lead to fixed H5 page addresses, all built
 * from the server base HTTPNAME.
 */
package comic.qingman.lib.config;

import com.qualaria.comiclib.Http.BasicsAttribute;

/**
 * The app's configuration: the addresses of the H5 pages, on the app's server (comic.server).
 */
public class ConfigManager {
    private static ConfigManager m_oInstance;
    /**
     * Built once with the manager, so every caller sees the same Config, WebConfig and Urls
     * objects.
     */
    private final Config config = new Config();

    public static synchronized ConfigManager getInstance() {
        if (m_oInstance == null) {
            m_oInstance = new ConfigManager();
        }
        return m_oInstance;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        private final WebConfig webConfig = new WebConfig();

        public WebConfig getWebConfig() {
            return webConfig;
        }
    }

    public static class WebConfig {
        private final Urls urls = new Urls();

        public Urls getUrls() {
            return urls;
        }
    }

    /**
     * The H5 pages: recommend, category and game pages of the main screen, the download page's
     * recommendations, contact us.
     */
    public static class Urls {
        /**
         * Each getter appends a file name to this base; for example getGame returns HTTPNAME +
         * "h5/game.html".
         */
        private static final String H5 = BasicsAttribute.HTTPNAME + "h5/";

        public String getRecommend() {
            return H5 + "recommend.html";
        }

        public String getCategory() {
            return H5 + "category.html";
        }

        public String getGame() {
            return H5 + "game.html";
        }

        public String getDownload() {
            return H5 + "download.html";
        }

        public String getContact_us() {
            return H5 + "contact.html";
        }
    }
}
