/*
 * Rotates a view about the X, Y or Z axis by building each frame's 3D matrix with a Camera.
 */
package com.privetro.vpn.ui.home

import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * 绕 X(0)、Y(1) 或 Z 轴旋转的 3D 动画
 */
class Rotate3dAnimation(
    private val axis: Int,
    private val fromDegrees: Float,
    private val toDegrees: Float,
    private val centerX: Float,
    private val centerY: Float
) : Animation() {

    private val camera = Camera()

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // From 0 to 180 at time 0.5 gives 90 degrees.
        val degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime
        val matrix = t.matrix
        camera.save()
        when (axis) {
            0 -> camera.rotateX(degrees)
            1 -> camera.rotateY(degrees)
            else -> camera.rotateZ(degrees)
        }
        camera.getMatrix(matrix)
        camera.restore()
        // The pre and post translations make the rotation pivot on centerX, centerY instead of the
        // view's top-left corner.
        matrix.preTranslate(-centerX, -centerY)
        matrix.postTranslate(centerX, centerY)
    }
}
