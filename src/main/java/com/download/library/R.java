package com.download.library;

/**
 * Convenience class that offers access to the resources in the
 * library project.
 */
public final class R {

    private R() {
    }

    // String resources.
    public static final class string {
        private string() {
        }

        public static final int download_click_open = 2131820617;
        public static final int download_coming_soon_download = 2131820618;
        public static final int download_current_downloaded_length = 2131820619;
        public static final int download_current_downloading_progress = 2131820620;
        public static final int download_download_fail = 2131820621;
        public static final int download_file_download = 2131820622;
        public static final int download_paused = 2131820623;
        public static final int download_tips = 2131820624;
        public static final int download_trickter = 2131820625;
    }

    // XML file resources.
    public static final class xml {
        private xml() {
        }

        public static final int download_files_public = 2132017154;
    }
}
