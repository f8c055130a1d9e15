package app.downloads

/**
 * What the download repository tells the screens: item updates, language and video choices to ask
 * for, and errors.
 */
interface D2PEvent
