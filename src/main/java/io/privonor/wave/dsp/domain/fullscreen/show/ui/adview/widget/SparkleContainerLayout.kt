package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.graphics.toColorInt
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

internal class SparkleContainerLayout : FrameLayout {

    // Particle data class to encapsulate each particle's properties
    private data class Particle(
        var x: Float, // X position
        var y: Float, // Y position
        var radius: Float, // Radius of the star
        var alpha: Int, // Alpha (transparency)
        var color: Int, // Particle color
        var velocityX: Float, // Horizontal velocity
        var velocityY: Float, // Vertical velocity
        var lifetime: Float, // Current lifetime of the particle
        var maxLifetime: Float, // Maximum lifetime of the particle
        var rotation: Float, // Current rotation angle
        var rotationSpeed: Float, // Speed of rotation
    )

    private val particles: MutableList<Particle> = mutableListOf() // List containing all particles
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG) // Paint object for drawing stars
    private val path = Path() // Path used for drawing star shapes
    private val colors: List<Int> = listOf( // Define a list of colors
        "#FF3700B3".toColorInt(),
        "#FFFF8D".toColorInt(),
        "#B2EBF2".toColorInt(),
        "#FFCCBC".toColorInt(),
    )

    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1_000L // Animation duration (ms)
        repeatCount = ValueAnimator.INFINITE // Infinite loop
        interpolator = LinearInterpolator() // Linear interpolation for constant speed
        addUpdateListener { updateParticles() }
    }
    private var running: Boolean = false

    /**
     * Programmatically creating the layout
     */
    @Suppress("unused")
    constructor(context: Context) : super(context) {
        // Enable onDraw for this layout
        setWillNotDraw(false)

        // Configure the paint object for fill style
        paint.style = Paint.Style.FILL

        // Initialize predefined number of particles
        for (i in 0 until 51) {
            // The particles are made once and rewritten in place by respawnParticle, so no
            // Particle is allocated per frame.
            particles.add(createParticle())
        }
    }

    /**
     * Initializing the layout with attributes
     */
    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Enable onDraw for this layout
        setWillNotDraw(false)

        // Configure the paint object for fill style
        paint.style = Paint.Style.FILL

        // Initialize predefined number of particles
        for (i in 0 until 51) {
            particles.add(createParticle())
        }
    }

    /**
     * Initializing the layout with attributes and default style
     */
    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        // Enable onDraw for this layout
        setWillNotDraw(false)

        // Configure the paint object for fill style
        paint.style = Paint.Style.FILL

        // Initialize predefined number of particles
        for (i in 0 until 51) {
            particles.add(createParticle())
        }
    }

    /**
     * Create a new particle with initial random properties
     */
    private fun createParticle(): Particle {
        return Particle(
            x = 0f,
            y = 0f,
            radius = 0f,
            alpha = 0,
            color = -1,
            velocityX = 0f,
            velocityY = 0f,
            lifetime = 0f,
            maxLifetime = 0f,
            rotation = 0f,
            rotationSpeed = 0.0f,
        ).also { respawnParticle(it) }
    }

    /**
     * Reset a particle's properties when it needs to be respawned
     */
    @Suppress("MagicNumber")
    private fun respawnParticle(particle: Particle) {
        // Randomize initial position from the border
        val padding = 12
        // Particles made in a constructor spawn around a 0x0 view, because width and height are 0
        // until layout. Later respawns use the measured size.
        val availableWidth = width + padding
        val availableHeight = height + padding

        // The border is walked as one line, top, right, bottom, left, each edge pushed out by
        // padding/2. For example, width 100, height 200: availableWidth 112, availableHeight 212,
        // edgeLength 648. A value of 50 lands on top at (44, -6). A value of 150 lands on the
        // right at (106, 32).
        val edgeLength = availableWidth * 2 + availableHeight * 2 // Total border length
        val randomEdgePosition = Random.nextFloat() * edgeLength

        // Assign position based on which edge the point lies on
        when {
            // Top edge
            randomEdgePosition < availableWidth -> {
                particle.x = randomEdgePosition - padding / 2f
                particle.y = -padding / 2f
            }

            // Right edge
            randomEdgePosition < availableWidth + availableHeight -> {
                particle.x = width.toFloat() + padding / 2f
                particle.y = randomEdgePosition - availableWidth - padding / 2f
            }

            // Bottom edge
            randomEdgePosition < availableWidth * 2 + availableHeight -> {
                particle.x = randomEdgePosition - availableWidth - availableHeight - padding / 2f
                particle.y = height.toFloat() + padding / 2f
            }

            // Left edge
            else -> {
                particle.x = -padding / 2f
                particle.y =
                    randomEdgePosition - availableWidth * 2 - availableHeight - padding / 2f
            }
        }

        // Random particle properties
        particle.velocityX = Random.nextFloat() * 4f - 2f // Horizontal velocity
        particle.velocityY = Random.nextFloat() * 4f - 2f // Vertical velocity
        particle.radius = Random.nextFloat() * 5 + 3 // Particle size
        // Lifetime counts updates: 50 to 150 frames before respawn.
        particle.maxLifetime = Random.nextFloat() * 100 + 50 // Dynamic lifetime
        particle.lifetime = 0f
        particle.alpha = 255
        particle.color = colors.random(Random) // Assign random color from list
        particle.rotation = Random.nextFloat() * 360 // Random initial rotation angle
        particle.rotationSpeed =
            Random.nextFloat() * 2 - 1 // Random rotation speed (-1 to 1 degrees per frame)
    }

    /**
     * Update each particle's state per frame
     */
    private fun updateParticles() {
        // This runs on every animation frame. The 0..1 animated value is never read; the infinite
        // 1 s loop only serves as a frame tick.
        particles.forEach { particle ->
            if (particle.lifetime >= particle.maxLifetime) {
                respawnParticle(particle)
            }
            particle.x += particle.velocityX
            particle.y += particle.velocityY
            particle.rotation += particle.rotationSpeed // Update rotation angle
            particle.alpha =
                (255 * (1f - particle.lifetime / particle.maxLifetime)).toInt() // Gradually decrease alpha
            particle.lifetime += 1f
        }

        invalidate() // Refresh canvas
    }

    /**
     * Starts the particle animation if not already running.
     */
    fun start() {
        if (!running) {
            running = true
            animator.start()
        }
    }

    /**
     * Stops the particle animation if it is currently running.
     */
    fun stop() {
        if (running) {
            running = false
            animator.cancel()
            // Particles keep their positions and lifetimes for the next start(). Alpha is
            // recomputed on the first update.
            resetParticles()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling the animator here stops updates from invalidating a view that is no longer
        // attached.
        stop()
        clearAnimation()
    }

    /**
     * Override the onDraw method to render particles on the canvas
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // After stop() nothing is drawn, so the invalidate in resetParticles clears the stars.
        if (running) {
            // Draw each particle
            particles.forEach { particle ->
                paint.color = particle.color
                // Alpha is set after color because setting the color also replaces the paint's
                // alpha with the color's own.
                paint.alpha = particle.alpha
                drawParticle(canvas, particle)
            }
        }
    }

    @Suppress("MagicNumber")
    /**
     * Draws a five-pointed star centered at the particle's position
     * using the current paint properties and rotation angle.

     * @param canvas The Canvas object to draw on.
     * @param p The particle data.
     */
    private fun drawParticle(canvas: Canvas, p: Particle) {
        val starRadius = p.radius
        // The inner points sit at half the outer radius. A radius of 3 to 8 px gives inner points
        // at 1.5 to 4 px.
        val innerRadius = starRadius / 2f
        path.reset()

        // 36° steps give 10 vertices that alternate between outer and inner radius. Vertex 0, at
        // the outer radius, is the moveTo, and close() joins vertex 9 back to it.
        val angleStep = (PI / 5).toFloat()
        val currentAngle = Math.toRadians(p.rotation.toDouble()).toFloat()

        path.moveTo(
            p.x + starRadius * cos(currentAngle),
            p.y + starRadius * sin(currentAngle),
        )

        for (i in 1 until 10) {
            val radius = if (i % 2 == 0) starRadius else innerRadius
            val angle = angleStep * i + currentAngle
            path.lineTo(
                p.x + radius * cos(angle),
                p.y + radius * sin(angle),
            )
        }

        path.close()
        canvas.drawPath(path, paint)
    }

    private fun resetParticles() {
        particles.forEach {
            it.alpha = 0
        }
        invalidate()
    }
}
