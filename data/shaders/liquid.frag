// Water over the scene: where the liquids canvas has alpha the scene is
// refracted by a noise wave (and by the water diffusion canvas), the water
// colour is added with a lighter rim at its edges, and a faint reflection of
// the effects canvas is mixed in. Blockers (u_noLiquids) mask the water out.
uniform sampler2D u_noise;
uniform sampler2D u_liquid;
uniform sampler2D u_diffusion;
uniform sampler2D u_effects;
uniform sampler2D u_noLiquids;
uniform float time;
uniform vec2 res;
uniform vec2 waveLength;
uniform vec2 waveAmplitude;
uniform float waveSpeed;
uniform float borderWidth;
uniform float border;
uniform int reflections;
uniform float reflectionsQuality;
uniform float diffraction;

float liquidAt(vec2 uv)
{
    return texture2D(u_liquid, uv).a * (1.0 - texture2D(u_noLiquids, uv).a);
}

void main()
{
    vec2 px = 1.0 / max(res, vec2(1.0));
    vec2 p = v_texCoords * res;

    // Wave offset in pixels from the scrolling noise texture
    vec2 nuv = fract(p / (max(waveLength, vec2(0.001)) * 16.0) + time * waveSpeed * vec2(1.0, 0.7));
    vec2 wave = (texture2D(u_noise, nuv).rg - 0.5) * 2.0 * waveAmplitude * 40.0;
    vec4 ripple = texture2D(u_diffusion, v_texCoords);
    wave += (ripple.rg - 0.5) * 2.0 * ripple.a * 4.0;

    float water = liquidAt(v_texCoords);
    vec2 offs = wave * px * diffraction * water;

    vec4 scene = texture2D(u_texture, v_texCoords + offs);
    vec4 liquid = texture2D(u_liquid, v_texCoords + offs * 0.5);
    liquid.a *= 1.0 - texture2D(u_noLiquids, v_texCoords).a;

    // Rim: water next to a dry pixel
    float bw = max(borderWidth, 0.0);
    float dry = 0.0;
    dry = max(dry, 1.0 - liquidAt(v_texCoords + vec2(bw, 0.0) * px));
    dry = max(dry, 1.0 - liquidAt(v_texCoords - vec2(bw, 0.0) * px));
    dry = max(dry, 1.0 - liquidAt(v_texCoords + vec2(0.0, bw) * px));
    dry = max(dry, 1.0 - liquidAt(v_texCoords - vec2(0.0, bw) * px));
    float rim = water * dry * clamp(border / 10.0, 0.0, 1.0);

    vec3 col = mix(scene.rgb, liquid.rgb, clamp(liquid.a, 0.0, 1.0));
    col += vec3(rim);

    if (reflections != 0) {
        vec4 refl = texture2D(u_effects, v_texCoords + vec2(0.0, 8.0) * px + offs);
        col += refl.rgb * refl.a * water * 0.25 * clamp(reflectionsQuality, 0.0, 1.0);
    }

    float a = max(scene.a, clamp(liquid.a + rim, 0.0, 1.0));
    gl_FragColor = v_color * vec4(col, a);
}
