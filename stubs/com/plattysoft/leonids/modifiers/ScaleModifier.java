// Stand-in for the Leonids particle library (not served): scales a particle from initialScale to
// finalScale between startMs and endMs of its life, keeping the nearer end outside that span.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.ParticleSystem;

public class ScaleModifier implements ParticleModifier
{
	private final float mInitialScale;
	private final float mFinalScale;
	private final long mStartMs;
	private final long mEndMs;

	public ScaleModifier(float initialScale, float finalScale, long startMs, long endMs)
	{
		mInitialScale = initialScale;
		mFinalScale = finalScale;
		mStartMs = startMs;
		mEndMs = endMs;
	}

	@Override
	public void apply(ParticleSystem.Particle particle, long ageMs)
	{
		if (ageMs <= mStartMs) {
			particle.scale = mInitialScale;
		} else if (ageMs >= mEndMs) {
			particle.scale = mFinalScale;
		} else {
			float done = (float) (ageMs - mStartMs) / (mEndMs - mStartMs);
			particle.scale = mInitialScale + (mFinalScale - mInitialScale) * done;
		}
	}
}
