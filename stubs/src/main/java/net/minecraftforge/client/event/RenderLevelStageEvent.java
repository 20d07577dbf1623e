// Stand-in for Forge's RenderLevelStageEvent (host): a stage of drawing the level, with the view and projection.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

import org.joml.Matrix4f;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final Camera camera;
    private final PoseStack poseStack;
    private final Matrix4f projectionMatrix;

    public RenderLevelStageEvent(Stage stage, Camera camera, PoseStack poseStack, Matrix4f projectionMatrix) {
        this.stage = stage;
        this.camera = camera;
        this.poseStack = poseStack;
        this.projectionMatrix = projectionMatrix;
    }

    public Stage getStage() {
        return stage;
    }

    public Camera getCamera() {
        return camera;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public static class Stage {
        /**
         * Only this stage exists here; Forge defines many more, such as after sky and after
         * particles.
         */
        public static final Stage AFTER_ENTITIES = new Stage();

        private Stage() {
        }
    }
}
