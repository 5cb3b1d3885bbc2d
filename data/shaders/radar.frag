// Round mask for the radar: opaque up to radius pixels from the centre, fading
// out over the next _smooth pixels.
uniform vec2 texRes;
uniform float _smooth;
uniform float radius;

void main()
{
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    float d = distance(v_texCoords * texRes, texRes * 0.5);
    c.a *= 1.0 - smoothstep(radius, radius + max(_smooth, 0.001), d);
    gl_FragColor = c;
}
