// Multiplies the world by the blurred light map (sampled with a small
// smoothing of radius pixels along dir), never darker than ambientLight.
uniform float ambientLight;
uniform float radius;
uniform vec2 res;
uniform vec2 dir;
uniform sampler2D u_shadows;

void main()
{
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    vec2 o = dir * radius / max(res, vec2(1.0));
    vec3 light = texture2D(u_shadows, v_texCoords).rgb * 0.5
               + texture2D(u_shadows, v_texCoords + o).rgb * 0.25
               + texture2D(u_shadows, v_texCoords - o).rgb * 0.25;
    c.rgb *= max(light, vec3(ambientLight));
    gl_FragColor = c;
}
