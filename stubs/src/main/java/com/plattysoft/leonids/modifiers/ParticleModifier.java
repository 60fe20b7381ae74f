// Stand-in for leonids (com.plattysoft.leonids), which no registry serves; written from the
// app's callers, with only the members they use.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

/**
 * Changes a particle by the time it has lived.
 */
public interface ParticleModifier {
    void apply(Particle particle, long miliseconds);
}
