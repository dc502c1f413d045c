/*
 * Three audio output formats, each with file extension and display label.
 */
package com.zalderel.tool.core

// ---------- Audio encode targets ----------

enum class AudioTarget(val ext: String, val label: String) {
    M4A("m4a", "M4A (AAC)"),
    WAV("wav", "WAV (PCM)"),
    AMR("3gp", "3GP (AMR)")
}
