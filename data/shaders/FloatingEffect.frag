// Small wavy offset of the texture coordinates. amplitude is in pixels of res
// (scaled by 4), waveLength stretches the wave along the world position.
uniform float time;
uniform vec2 res;
uniform float amplitude;
uniform float waveLength;
uniform sampler2D u_noise;

void main()
{
    float len = max(abs(waveLength), 0.001) * 16.0;
    float n = texture2D(u_noise, fract(v_worldPos / (len * 4.0) + time * 0.1)).r - 0.5;
    float phase = time * 6.2831853 + n;
    vec2 wave = vec2(sin(v_worldPos.y / len + phase), cos(v_worldPos.x / len + phase));
    vec2 uv = v_texCoords + wave * amplitude * 4.0 / max(res, vec2(1.0));
    gl_FragColor = v_color * texture2D(u_texture, uv);
}
