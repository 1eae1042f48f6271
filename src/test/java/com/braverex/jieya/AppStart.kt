/*
 * Starts the launcher activity and lets posted work run. It then prints the first screen's
 * non-blank texts and renders its decor view into a PNG file.
 */
package com.braverex.jieya

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in its host (Robolectric) as Android would: prints the texts of the first screen
 * and saves it as target/screen.png. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val activity = AppDriver.launch().get()
        AppDriver.idle()
        val decor = activity.window.decorView
        println("Screen: " + activity.javaClass.name)
        AppDriver.texts(decor).filter { it.isNotBlank() }.forEach { println("  " + it) }
        // Uses the decor view's laid-out size; NATIVE graphics mode makes the draw produce real
        // pixels.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The target directory must already exist, since outputStream does not create it; use
        // closes the stream even if compress throws.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screen.png")
    }
}
