package barconfig

import app.model.IntTriple

/** How a system bar is drawn: shown or not, light icons or not, and its two backgrounds. */
class BarConfig {
    var enabled: Boolean = false
    var lightMode: Boolean = false
    var background: IntTriple = IntTriple()
    var secondaryBackground: IntTriple = IntTriple()
}
