// Stand-in for MobLink's SceneRestorable (com.mob.moblink): an activity that restores a deep-link
// scene.
package com.mob.moblink;

public interface SceneRestorable {
    void onReturnSceneData(Scene scene);
}
