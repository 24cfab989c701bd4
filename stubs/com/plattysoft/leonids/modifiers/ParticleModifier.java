// Stand-in for the Leonids particle library (not served): a change that ParticleSystem applies to
// each particle on every frame, given the particle's age.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.ParticleSystem;

public interface ParticleModifier
{
	void apply(ParticleSystem.Particle particle, long ageMs);
}
