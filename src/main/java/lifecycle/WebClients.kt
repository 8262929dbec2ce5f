package lifecycle

/** Marks a web chrome client; it declares nothing of its own. */
interface CustomWebChromeClient

/** Marks a web view client; it declares nothing of its own. */
interface CustomWebViewClient
