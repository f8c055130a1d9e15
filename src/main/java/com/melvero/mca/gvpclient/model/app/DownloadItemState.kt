/*
 * Lists the fixed set of download states as singletons. Each state's tag is its Java simple class
 * name, so QUEUED's tag is "QUEUED". DownloadItemInfo stores these tags as plain strings. Renaming
 * an object therefore changes its tag, and strings stored earlier stop matching it.
 */
package com.melvero.mca.gvpclient.model.app

sealed class DownloadItemState : TAGGED {
    data object QUEUED : DownloadItemState() {
        override val tag: String
            get() = QUEUED::class.java.simpleName
    }

    data object WAITING : DownloadItemState() {
        override val tag: String
            get() = WAITING::class.java.simpleName
    }

    data object DOWNLOADING : DownloadItemState() {
        override val tag: String
            get() = DOWNLOADING::class.java.simpleName
    }

    data object PAUSED_BY_USER : DownloadItemState() {
        override val tag: String
            get() = PAUSED_BY_USER::class.java.simpleName
    }

    data object DOWNLOADED : DownloadItemState() {
        override val tag: String
            get() = DOWNLOADED::class.java.simpleName
    }

    data object FAILED : DownloadItemState() {
        override val tag: String
            get() = FAILED::class.java.simpleName
    }

    data object CANCEL : DownloadItemState() {
        override val tag: String
            get() = CANCEL::class.java.simpleName
    }

    /**
     * Its tag is the default state of a new DownloadItemInfo.
     */
    data object UNKNOWN : DownloadItemState() {
        override val tag: String
            get() = UNKNOWN::class.java.simpleName
    }

}
