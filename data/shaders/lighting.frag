// Multiplies the scene by the light map, adds the diffusion (glow) canvas and
// desaturates where the black-and-white canvas is drawn.
uniform float time;
uniform vec2 res;
uniform sampler2D u_lightmap;
uniform sampler2D u_diffusion;
uniform sampler2D u_blackwhite;
uniform sampler2D u_noise;

float luma(vec3 c);

void main()
{
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    vec3 light = texture2D(u_lightmap, v_texCoords).rgb;
    vec4 diffusion = texture2D(u_diffusion, v_texCoords);
    float bw = texture2D(u_blackwhite, v_texCoords).a;

    c.rgb *= light;
    c.rgb += diffusion.rgb * diffusion.a;
    c.rgb = mix(c.rgb, vec3(luma(c.rgb)), clamp(bw, 0.0, 1.0));
    gl_FragColor = c;
}
